package com.brilania.wpapps.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.model.PostItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }
}
