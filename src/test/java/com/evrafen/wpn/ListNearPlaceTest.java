/*
 * Opens List_near_place and checks that each of its 13 rows shows its adapter item as text with an
 * icon. It also checks that tapping a row starts Show_Near_Places with that row's label.
 */
package com.evrafen.wpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListNearPlaceTest {

    @Test
    public void listsThirteenCategoriesWithIconsAndOpensTheTappedOne() {
        List_near_place activity = Robolectric.setupActivity(List_near_place.class);
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(13, list.getAdapter().getCount());
        // Children exist only after layout, so this proves the list was drawn.
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < 13; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(list.getAdapter().getItem(i), ((TextView) row.findViewById(R.id.textView1)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.imageView1)).getDrawable());
        }
        // Row 12, the last one, uses the temple icon.
        assertEquals(R.drawable.temple, shadowOf(((ImageView) list.getAdapter().getView(12, null, list)
                .findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Show_Near_Places.class.getName(), next.getComponent().getClassName());
        // Position 4 is Shopping Mall, passed under the Place key that Show_Near_Places reads.
        assertEquals("Shopping Mall", next.getStringExtra("Place"));
    }
}
