// Stand-in for SuperNova-Emoji's EmojIconActions (not served): once ShowEmojIcon() is called, the
// icon toggles a row of a few emoji, added at the end of the root view; a tap on one types it into
// the field at the cursor. The keyboard listener hears when the field gains and loses focus.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    /** The emoji of the row, in order; the row carries the tag PANEL_TAG. */
    public static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE09", "\uD83D\uDE22", "\u2764\uFE0F", "\uD83D\uDC4D"};
    public static final String PANEL_TAG = "emoji_panel";

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView icon;
    private LinearLayout panel;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.icon = emojiButton;
    }

    public void ShowEmojIcon() {
        icon.setOnClickListener(v -> {
            if (panel == null) panel = buildPanel();
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) listener.onKeyboardOpen();
            else listener.onKeyboardClose();
        });
    }

    private LinearLayout buildPanel() {
        LinearLayout row = new LinearLayout(context);
        row.setTag(PANEL_TAG);
        row.setVisibility(View.GONE);
        for (String emoji : EMOJI) {
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(24);
            key.setPadding(12, 12, 12, 12);
            key.setOnClickListener(v -> {
                int start = Math.max(editText.getSelectionStart(), 0), end = Math.max(editText.getSelectionEnd(), 0);
                editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
            });
            row.addView(key);
        }
        ((ViewGroup) rootView).addView(row, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
