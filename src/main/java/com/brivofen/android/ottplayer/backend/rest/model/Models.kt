/*
 * Plain mutable classes that Gson fills from JSON and writes to JSON by property name, so renaming
 * a property changes the wire format. Every property of the answer and settings classes has a
 * default. That gives them a no-argument constructor, so a key missing from the JSON keeps its
 * default. Java callers also use that constructor before calling setters one by one.
 */
package com.brivofen.android.ottplayer.backend.rest.model

// The backend's request and answer bodies, as Gson reads and writes them.

class LoginRequest(var email: String? = null, var password: String? = null, var grantType: String? = null, var rememberme: Int = 0)

/**
 * A null or missing token in a 2xx login answer clears the kept token, because ProxyCallback
 * stores whatever this holds.
 */
class LoginResponse(var token: String? = null)

class ChangeUserPasswordRequest(var oldPassword: String? = null, var newPassword: String? = null)

/** Category id to its name. */
class CategoryResponse(var data: Map<String, String>? = null)

class ChannelCategory(var name: String? = null)

/** Channel category id to the category. */
class ChannelCategoriesResponse(var data: Map<String, ChannelCategory> = emptyMap())

/**
 * A missing id becomes an empty string and a missing visibility becomes true.
 * BaseChannelController shows only channels with visibility true, and DBManager stores all six
 * fields as columns.
 */
class Channel(var id: String = "", var name: String? = null, var access: Int = 0, var category: Long = 0,
              var visibility: Boolean = true, var locked: Boolean = false)

class ChannelsResponse(var channels: MutableList<Channel> = mutableListOf())

/** Times are milliseconds since the epoch; category is a category id of CategoryResponse. */
class EPG(var id: String? = null, var channelId: String? = null, var title: String? = null, var description: String? = null,
          var start: Long? = null, var end: Long? = null, var category: Int = 0)

/**
 * The list is null when the answer lacks it. ServicesTest reads it without a check.
 */
class EPGResponseNew(var epgs: MutableList<EPG>? = null)

/** day: days from today, 0 being today. */
class ChannelPostModel(var channelId: String, var day: Int)

/**
 * Each entry carries its own day, so one request may mix days across channels.
 */
class ChannelsPostModel(var channels: List<ChannelPostModel>)

/**
 * ServiceTest shows that reading the settings passes serverTime on to ServerTimeHelper.
 */
class Settings(var language: String? = null, var serverTime: Long = 0)

class SettingsResponse(var settings: Settings? = null)

class GlobalChannelSettings(var pin: String? = null)

/**
 * data is null when the answer has no data key.
 */
class ChannelDefaultPinWrapper(var data: GlobalChannelSettings? = null)

/** The preferred subtitle, audio and video choices, first first; channelId 0 holds the global ones. */
class DefaultSettings(var channelId: Int = 0, var subtitles: List<String> = emptyList(),
                      var audio: List<String> = emptyList(), var video: List<String> = emptyList())

/**
 * data is null when absent. The tests read audio and video through it.
 */
class DefaultSettingsResponse(var data: DefaultSettings? = null)

/**
 * Answers with no data key give an empty list, not null.
 */
class GlobalSettingsListResponse(var data: List<String> = emptyList())
