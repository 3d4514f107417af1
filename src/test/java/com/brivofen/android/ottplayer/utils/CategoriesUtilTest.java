/*
 * Checks how CategoriesUtil maps category ids to drawables. Channel categories are looked up by
 * string: null, empty and CAT_ALL give the "all" icon, and 12345 gives most_watched. Programme
 * categories are looked up by int, where 210 gives "other". Finally every id returned for a list
 * of inputs is loaded through the app's resources, so a mapping to an id that does not resolve to
 * a drawable fails the test.
 */
package com.brivofen.android.ottplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brivofen.android.ottplayer.R;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoriesUtilTest {
    private final CategoriesUtil util = CategoriesUtil.INSTANCE;

    @Test
    public void channelCategoryIconsLoad() {
        assertEquals(R.drawable.all, util.getChannelsCategoriesDrawable(null));
        assertEquals(R.drawable.all, util.getChannelsCategoriesDrawable(""));
        assertEquals(R.drawable.all, util.getChannelsCategoriesDrawable(CategoriesUtil.CAT_ALL));
        assertEquals(R.drawable.cinema, util.getChannelsCategoriesDrawable("40"));
        assertEquals(R.drawable.folk_music, util.getChannelsCategoriesDrawable("90"));
        assertEquals(R.drawable.most_watched, util.getChannelsCategoriesDrawable("12345"));
        assertEquals(R.drawable.shows, util.getCatDrawable(CategoriesUtil.CAT_MYSHOWS));
        assertEquals(R.drawable.culture, util.getCatDrawable(160));
        assertEquals(R.drawable.other, util.getCatDrawable(210));

        // Context.getDrawable throws when an id has no resource, so a bad mapping fails here even
        // before assertNotNull runs.
        Stream.concat(
                Stream.of("", "1", "2", "4", "5", "6", "10", "30", "50", "60", "70", "80", "90", "95", "100", "150", "21", "20", "18", "17", "3")
                        .map(util::getChannelsCategoriesDrawable),
                Arrays.stream(new Integer[]{110, 120, 130, 140, 150, 160, 170, 180, 190, 98, 99, 100, 0}).map(util::getCatDrawable))
                .forEach(id -> assertNotNull(RuntimeEnvironment.getApplication().getDrawable(id)));
    }
}
