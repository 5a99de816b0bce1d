package app.profile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 40 (its start): the profile link lists the vertical's four question groups from the config. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGroupsTest {

    @Test
    public void profileListsTheQuestionGroups() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/profile");
        for (String group : new String[] {"Skin", "Hair", "Makeup", "Lifestyle"}) {
            assertTrue(app.texts().toString(), app.shows(group));
        }
    }
}
