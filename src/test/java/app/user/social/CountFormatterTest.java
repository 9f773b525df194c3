/*
 * Checks that CountFormatter's increase and decrease read the count shown in a real TextView,
 * change it by one, and write it back in its display form.
 */
package app.user.social;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountFormatterTest {

    @Test
    public void countsShownInTextViewStepAndStayFormatted() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("9999");
        CountFormatter.increaseText(view);
        // 9999 plus one gives 10000, which is expected to be shown as 1.0万.
        assertEquals("1.0万", view.getText().toString());
        // a formatted count is no longer a plain number: it stays as it is
        CountFormatter.increaseText(view);
        assertEquals("1.0万", view.getText().toString());
        view.setText("0");
        CountFormatter.decreaseText(view);
        // Decreasing 0 leaves 0, so the shown count does not go below zero.
        assertEquals("0", view.getText().toString());
    }
}
