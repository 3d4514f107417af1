package com.brivofen.android.ottplayer.utils

import com.brivofen.android.ottplayer.R

object CategoriesUtil {

    //categories constants and drawables
    const val CAT_SEARCH = 1L
    const val CAT_TV_CHANNELS = 2L
    const val CAT_MOST_WATCHED = 3L
    const val CAT_RECORDED = 4L
    const val CAT_VOD = 5L
    const val CAT_PROFILE = 6L
    /**
     * These are strings so they match the channel category ids that getChannelsCategoriesDrawable
     * compares.
     */
    const val CAT_EPG_GRID = "21"
    const val CAT_SETTINGS = "18"
    const val CAT_EXIT = "17"
    const val CAT_POPULAR = 99
    const val CAT_MYSHOWS = 98
    fun getChannelsCategoriesDrawable(categoryId: String?): Int {
        // A null or empty id and the CAT_ALL value "7777777" all show the "all" icon, so this
        // check must come before the when.
        return if (categoryId == null || categoryId.isEmpty() || categoryId == "7777777") {
            R.drawable.all
        } else {
            // Any channel category id not listed here shows the most_watched icon. "5" and "40"
            // share the cinema icon.
            when (categoryId) {
                "1" -> R.drawable.search
                "2" -> R.drawable.channels
                "4" -> R.drawable.recorded
                "5" -> R.drawable.cinema
                "6" -> R.drawable.account
                "10" -> R.drawable.journalistic
                "30" -> R.drawable.popcorn
                "40" -> R.drawable.cinema
                "50" -> R.drawable.sport
                "60" -> R.drawable.hobby
                "70" -> R.drawable.education
                "80" -> R.drawable.kids
                "90" -> R.drawable.folk_music
                "95" -> R.drawable.music
                "100" -> R.drawable.news
                "150" -> R.drawable.adults
                "21" -> R.drawable.program
                "20" -> R.drawable.movies
                "18" -> R.drawable.settings
                "17" -> R.drawable.exit
                else -> R.drawable.most_watched
            }
        }
    }

    /**
     * Takes integer ids, unlike the string ids above. Any id not listed gets the "other" icon. 98
     * and 99 equal CAT_MYSHOWS and CAT_POPULAR.
     */
    fun getCatDrawable(categoryId: Int): Int {

        return when(categoryId){
            110 -> R.drawable.journalistic
            120 -> R.drawable.shows
            130 -> R.drawable.sport
            140 -> R.drawable.kids
            150 -> R.drawable.music
            160 -> R.drawable.culture
            170 -> R.drawable.news
            180 -> R.drawable.education
            190 -> R.drawable.hobby
            98 -> R.drawable.shows
            99 -> R.drawable.most_watched
            100 -> R.drawable.popcorn
            else -> R.drawable.other
        }
    }

    private const val CAT_PUBLICISTICS = 110
    private const val CAT_SHOW = 120
    private const val CAT_SPORT = 130
    private const val CAT_KIDS = 140
    private const val CAT_MUSIC = 150
    private const val CAT_CULTURE = 160
    private const val CAT_NEWS = 170
    private const val CAT_EDUCATION = 180
    private const val CAT_TOURISM = 190
    private const val CAT_OTHERS = 210
    private const val CAT_MOVIES = 100

    //channel category ids
    private const val CHAN_CAT_POPULAR = "10"
    private const val CHAN_MULTY = "20"
    private const val CHAN_CAT_MOVIES = "30"
    private const val CHAN_TV_SERIES = "40"
    private const val CHAN_CAT_SPORT = "50"
    private const val CHAN_CAT_HOBBIES = "60"
    private const val CHAN_CAT_EDUCATION = "70"
    private const val CHAN_CAT_KIDS = "80"
    private const val CHAN_CAT_FOLK_MUSIC = "90"
    private const val CHAN_CAT_POP_MUSIC = "95"
    private const val CHAN_CAT_NEWS = "100"
    /**
     * Must stay equal to the literal checked in getChannelsCategoriesDrawable.
     */
    const val CAT_ALL = "7777777"
    private const val CHAN_CAT_ADULT = "150"
}
