package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * TextWatcher that emojifies text entered into an EditText.
 */
final class EmojiEditTextWatcher implements TextWatcher {
    private final EditText mEditText;
    /**
     * Created lazily and reused, so registration and unregistration act on the same callback
     * instance.
     */
    private androidx.emoji2.text.EmojiCompat.InitCallback mHelper;
    private boolean mEnabled;

    private final boolean mAllowAttachedEmoji;

    /**
     * By default the emoji count is unlimited and strategy 0 is passed straight to process().
     */
    private int mMaxEmojiCount = Integer.MAX_VALUE;
    private int mEmojiReplaceStrategy = 0;

    EmojiEditTextWatcher(final EditText editText, final boolean allowAttachedEmoji) {
        mEditText = editText;
        mAllowAttachedEmoji = allowAttachedEmoji;
        mEnabled = true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count,
            int after) {
        // no-op - we don't care this event
    }

    @Override
    public void onTextChanged(final CharSequence charSequence,
            final int start,
            final int before,
            final int count) {
        // Nothing is processed in edit mode or when processing is off.
        if (mEditText.isInEditMode() || shouldSkipProcessing()) {
            return;
        }

        // Only edits that remove more than they insert are skipped. A same-length or longer
        // replacement is processed.
        if (before > count) {
            // deletions are not processed
            return;
        }

        // Text that is not Spannable is ignored, since processing needs to attach spans.
        if (charSequence instanceof Spannable) {
            final Spannable spannable = (Spannable) charSequence;
            final int loadState = androidx.emoji2.text.EmojiCompat.get().getLoadState();
            // Any load state other than the three listed does nothing.
            switch (loadState) {
                case 1: // loading succeeded
                    // Only the inserted range is processed: start 5 and count 2 give [5, 7).
                    final int end = start + count;
                    androidx.emoji2.text.EmojiCompat.get().process(spannable, start, end, mMaxEmojiCount,
                            mEmojiReplaceStrategy);
                    break;
                case 0: // loading
                case 3: // not started yet
                    // If we aren't loaded yet, then future changes might include emoji
                    // so we need to attach a watcher
                    androidx.emoji2.text.EmojiCompat.get().registerInitCallback(getEmojiHelper());
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // no-op - we don't care this event
    }

    /**
     * Processes the whole text if loading succeeded and the EditText is attached to a window.
     */
    static void processEditText(EditText editText, final int loadState) {
        // A null editText is accepted, because the weak reference in WeakInitCallback may have
        // been cleared.
        if (loadState == 1 && editText != null
                && editText.isAttachedToWindow()) {
            final Editable editable = editText.getEditableText();
            // The selection is read before processing so it can be restored afterwards.
            final int selectionStart = Selection.getSelectionStart(editable);
            final int selectionEnd = Selection.getSelectionEnd(editable);
            androidx.emoji2.text.EmojiCompat.get().process(editable);
            // restore the selection after processing
            EmojiInputFilter.updateSelection(editable, selectionStart, selectionEnd);
        }
    }

    private boolean shouldSkipProcessing() {
        // With mAllowAttachedEmoji true, processing goes on even when EmojiCompat is not
        // configured.
        return !mEnabled || (!mAllowAttachedEmoji && !androidx.emoji2.text.EmojiCompat.isConfigured());
    }

    private androidx.emoji2.text.EmojiCompat.InitCallback getEmojiHelper() {
        if (mHelper == null) {
            mHelper = new WeakInitCallback(mEditText);
        }
        return mHelper;
    }

    /**
     * Enables or disables processing; when enabled, the current text is processed again.
     */
    public void setEnabled(final boolean enabled) {
        // Does nothing when the state is unchanged. On any change, a pending init callback is
        // unregistered first.
        if (mEnabled != enabled) {
            if (mHelper != null) {
                androidx.emoji2.text.EmojiCompat.get().unregisterInitCallback(mHelper);
            }
            mEnabled = enabled;
            // Only enabling reprocesses the whole text. Disabling leaves already processed text as
            // it is.
            if (mEnabled) {
                processEditText(mEditText, androidx.emoji2.text.EmojiCompat.get().getLoadState());
            }
        }
    }

    /**
     * Callback that creates weak reference to the EditText to survive between resets of underlying
     * EmojiCompat.
     */
    private static class WeakInitCallback extends androidx.emoji2.text.EmojiCompat.InitCallback {
        /**
         * Held weakly so a registered callback does not keep the EditText alive. get() may return
         * null.
         */
        private final Reference mEditTextRef;

        WeakInitCallback(EditText editText) {
            mEditTextRef = new WeakReference(editText);
        }

        /**
         * Called when EmojiCompat finished loading.
         */
        @Override
        public void onInitialized() {
            super.onInitialized();
            // Passes state 1 because this callback runs only after loading has finished.
            processEditText((EditText)mEditTextRef.get(), 1);
        }
    }

}
