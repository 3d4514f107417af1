/*
 * Maps category ids to drawable resource ids so each category can show an icon. The stateless
 * object has two separate lookups. Channel and menu categories use string ids, and content
 * categories use integer ids. Public constants let callers pass the same ids the lookups match on.
 */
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
     * These string ids are matched directly in getChannelsCategoriesDrawable, so their values set
     * which icon is shown.
     */
    const val CAT_EPG_GRID = "21"
    const val CAT_SETTINGS = "18"
    const val CAT_EXIT = "17"
    /**
     * These Int ids are looked up by getCatDrawable and sit outside the private 100–210 range.
     */
    const val CAT_POPULAR = 99
    const val CAT_MYSHOWS = 98
    fun getChannelsCategoriesDrawable(categoryId: String?): Int {
        // A null or empty id and CAT_ALL all show the "all" icon, so this check must come before
        // the when.
        return if (categoryId == null || categoryId.isEmpty() || categoryId == CAT_ALL) {
            R.drawable.all
        } else {
            // Any channel category id not listed here shows the most_watched icon. "5" and "40"
            // (CHAN_TV_SERIES) share the cinema icon.
            when (categoryId) {
                "1" -> R.drawable.search
                "2" -> R.drawable.channels
                "4" -> R.drawable.recorded
                "5" -> R.drawable.cinema
                "6" -> R.drawable.account
                // Matching uses string equality, so "50" gives the sport icon, but "050" or " 50"
                // falls to else.
                CHAN_CAT_POPULAR -> R.drawable.journalistic
                CHAN_CAT_MOVIES -> R.drawable.popcorn
                CHAN_TV_SERIES -> R.drawable.cinema
                CHAN_CAT_SPORT -> R.drawable.sport
                CHAN_CAT_HOBBIES -> R.drawable.hobby
                CHAN_CAT_EDUCATION -> R.drawable.education
                CHAN_CAT_KIDS -> R.drawable.kids
                CHAN_CAT_FOLK_MUSIC -> R.drawable.folk_music
                CHAN_CAT_POP_MUSIC -> R.drawable.music
                CHAN_CAT_NEWS -> R.drawable.news
                CHAN_CAT_ADULT -> R.drawable.adults
                CAT_EPG_GRID -> R.drawable.program
                CHAN_MULTY -> R.drawable.movies
                CAT_SETTINGS -> R.drawable.settings
                CAT_EXIT -> R.drawable.exit
                else -> R.drawable.most_watched
            }
        }
    }

    /**
     * Takes integer ids, unlike the string ids above. Any id not listed gets the "other" icon.
     */
    fun getCatDrawable(categoryId: Int): Int {

        // For example, 130 gives the sport icon. 210 (CAT_OTHERS) has no branch and reaches the
        // other icon through else.
        return when(categoryId){
            CAT_PUBLICISTICS -> R.drawable.journalistic
            CAT_SHOW -> R.drawable.shows
            CAT_SPORT -> R.drawable.sport
            CAT_KIDS -> R.drawable.kids
            CAT_MUSIC -> R.drawable.music
            CAT_CULTURE -> R.drawable.culture
            CAT_NEWS -> R.drawable.news
            CAT_EDUCATION -> R.drawable.education
            CAT_TOURISM -> R.drawable.hobby
            CAT_MYSHOWS -> R.drawable.shows
            CAT_POPULAR -> R.drawable.most_watched
            CAT_MOVIES -> R.drawable.popcorn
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
    const val CAT_ALL = "7777777"
    private const val CHAN_CAT_ADULT = "150"
}
