/*
 * Checks that EditTextWrapper undoes typed text its listener rejects and reports only accepted
 * text.
 */
package com.calvavik.ui.wrappers;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A typed text that the listener rejects is undone and not reported (the calculator's inputs). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditTextWrapperTest {

    @Test
    public void rejectedTextIsUndoneAndAcceptedTextReported() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditTextWrapper wrapper = new EditTextWrapper(editText);
        final List<String> reported = new ArrayList<>();
        wrapper.setTextChangeListener(new EditTextWrapper.TextChangeListener() {
            @Override
            public void onTextChanged(EditTextWrapper field, String text) {
                reported.add(text);
            }

            @Override
            public boolean isTextValid(String text) {
                // Accepts at most one '.' or ','. The limit -1 keeps trailing empty pieces, so
                // "1,5," splits into three and is rejected.
                return text.split("[.,]", -1).length <= 2;
            }
        });

        // Appending through the EditText itself is the path typing takes, so the wrapper's
        // listener sees it.
        editText.append("1,5");
        editText.append(",");
        assertEquals("1,5", wrapper.getText());

        wrapper.setText("2,25");
        assertEquals("2,25", wrapper.getText());
        // After setText the cursor sits at the end, after the four characters of "2,25".
        assertEquals(4, editText.getSelectionStart());
        // Only the two accepted texts appear; the rejected "1,5," was never reported.
        assertEquals("[1,5, 2,25]", reported.toString());
    }
}
