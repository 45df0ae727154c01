package com.brilania.wpapps.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.util.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    @Test
    public void categorySecondPageAndSearchComeFilteredWithTheirCounts() {
        // six Diet posts: page 2 of 5 holds the oldest one
        ArrayList<PostItem> page2 = new PostParser(RuntimeEnvironment.getApplication()).parsePostList("2", "Diet");
        assertEquals(1, page2.size());
        assertEquals("6", page2.get(0).getFound());
        assertEquals("Start the day with protein", page2.get(0).getTitle());

        // "plan" stands in two of the twelve posts
        ArrayList<PostItem> found = new SeacrhPostParser(RuntimeEnvironment.getApplication()).parseSeacrhPostList("plan", "1");
        assertEquals("2", found.get(0).getFound());
        for (PostItem post : found) {
            assertTrue(post.getTitle() + " " + post.getContent(), (post.getTitle() + post.getContent()).toLowerCase().contains("plan"));
        }
        // one of them has no featured image and is kept all the same
        assertEquals(2, found.size());
    }

    @Test
    public void reservedCharactersMissingAssetsAndSplitCharactersAreHandled() throws Exception {
        // "+" is searched as typed, not read as a space
        ArrayList<PostItem> found = new SeacrhPostParser(RuntimeEnvironment.getApplication()).parseSeacrhPostList("oats + fruit", "1");
        assertEquals("Plan your breakfast", found.get(0).getTitle());
        assertNull(found.get(0).getPostThumbnail());

        // the app ships none of the offline assets: each reader gives an empty text
        assertEquals("", new ProductParser(RuntimeEnvironment.getApplication()).loadJSONFromAssset());
        assertEquals("", new RecentPostParser(RuntimeEnvironment.getApplication()).loadJSONFromAssset());
        assertEquals("", new SeacrhPostParser(RuntimeEnvironment.getApplication()).loadJSONFromAssset());

        // a character split by the 16 KB read comes back whole
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 16383; i++) {
            text.append('a');
        }
        text.append("\u00e9");
        assertEquals(text.toString(), AppUtils.readStream(new ByteArrayInputStream(text.toString().getBytes("UTF-8"))));
        assertEquals("a.pdf", AppUtils.getFileNameFromUrl("http://blog.example/files/a.pdf?from=/posts"));
    }
}
