/*
 * Adds or removes emoji processing on a TextView by managing one EmojiInputFilter in its input
 * filters and wrapping or unwrapping its TransformationMethod in an EmojiTransformationMethod. The
 * constructor picks one of two strategies, and the three public methods forward every call to it.
 * Enabled always applies the change to the TextView. Disabled holds an Enabled and forwards to it
 * only once EmojiCompat reports it is configured; before that it returns filters untouched and
 * only records the enabled flag. Enabled.setEnabled stores the flag first, then reapplies the
 * transformation method and then the filters, since both read that flag.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * Helper for performing emojification on TextView instances.
 */
public final class EmojiTextHelper {
    /**
     * Chosen once in the constructor and never replaced, so the strategy is fixed for the helper's
     * lifetime.
     */
    private final Base mImpl;

    public EmojiTextHelper(TextView textView, boolean patchTransformationMethod) {
        util.Checks.checkNotNull(textView, "textView cannot be null");

        // False selects Disabled, which checks EmojiCompat configuration on every call; true
        // selects Enabled, which acts without that check.
        if (!patchTransformationMethod) {
            mImpl = new Disabled(textView);
        } else {
            mImpl = new Enabled(textView);
        }
    }

    public InputFilter[] filterInputs(InputFilter[] filters) {
        return mImpl.filterInputs(filters);
    }

    public void updateTransformation(boolean updateMethodInstance) {
        mImpl.updateTransformation(updateMethodInstance);
    }

    public void setEnabled(boolean enabled) {
        mImpl.setEnabled(enabled);
    }

    abstract static class Base {
        abstract InputFilter[] filterInputs(InputFilter[] filters);

        abstract void updateTransformation(boolean updateMethodInstance);

        abstract void setEnabled(boolean enabled);
    }

    /**
     * Skips emoji processing while EmojiCompat is not configured.
     */
    private static class Disabled extends Base {
        private final Enabled mDelegate;

        Disabled(final TextView textView) {
            mDelegate = new Enabled(textView);
        }

        /**
         * Read fresh on each call, so a helper created before EmojiCompat is configured starts
         * delegating as soon as it is.
         */
        private boolean shouldSkip() {
            return !androidx.emoji2.text.EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] filterInputs(final InputFilter[] filters) {
            if (shouldSkip()) {
                // The caller's array is returned as is, so no EmojiInputFilter is added or removed
                // while unconfigured.
                return filters;
            }
            return mDelegate.filterInputs(filters);
        }

        @Override
        void updateTransformation(final boolean updateMethodInstance) {
            if (shouldSkip()) {
                return;
            }
            mDelegate.updateTransformation(updateMethodInstance);
        }

        @Override
        void setEnabled(final boolean enabled) {
            if (shouldSkip()) {
                // Only the flag is stored, leaving the TextView untouched, so later calls made
                // after configuration act on the latest requested state.
                mDelegate.setEnabledFlag(enabled);
            } else {
                mDelegate.setEnabled(enabled);
            }
        }
    }

    private static class Enabled extends Base {
        private final TextView mTextView;
        private final EmojiInputFilter mEmojiInputFilter;

        /**
         * Sensitivity flag for emojification.
         */
        private boolean mEnabled = true;

        Enabled(final TextView textView) {
            mTextView = textView;
            mEnabled = true;
            // A single filter instance per helper; addEmojiFilter detects it by identity, not by
            // type.
            mEmojiInputFilter = new EmojiInputFilter(mTextView);
        }

        private InputFilter[] addEmojiFilter(final InputFilter[] filters) {
            int length = filters.length;
            for (int i = 0; i < length; i++) {
                // Identity match makes repeated calls idempotent: [f] becomes [f, emoji], and
                // passing [f, emoji] again returns that same array with no second copy.
                if (filters[i] == mEmojiInputFilter) {
                    return filters;
                }
            }

            final InputFilter[] newArray = new InputFilter[filters.length + 1];
            System.arraycopy(filters /*src*/, 0 /*srcPos*/, newArray /*dest*/, 0 /*destPos*/,
                    length /*count*/);
            // The emoji filter is appended last, after all existing filters.
            newArray[length] = mEmojiInputFilter;
            return newArray;
        }

        /**
         * Maps each array index to its filter for every EmojiInputFilter found by type, so filters
         * belonging to other helpers are also collected.
         */
        private SparseArray getEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> inputFilters = new SparseArray<>(1);
            for (int i = 0; i < filters.length; i++) {
                InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    inputFilters.put(i, filter);
                }
            }
            return inputFilters;
        }

        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> inputFilters = getEmojiFilters(filters);
            // With no emoji filters the original array is returned rather than a copy.
            if (inputFilters.size() == 0) {
                return filters;
            }

            int length = filters.length;
            final InputFilter[] result =
                    new InputFilter[filters.length - inputFilters.size()];
            int newIdx = 0;
            for (int i = 0; i < length; i++) {
                // Indexes absent from the map are kept in order; for [a, e, b] with e at index 1
                // the result is [a, b], of length 3 minus 1.
                if (inputFilters.indexOfKey(i) < 0) {
                    result[newIdx] = filters[i];
                    newIdx++;
                }
            }
            return result;
        }

        private TransformationMethod unwrapTransformation(final TransformationMethod transformationMethod) {
            // Unwrapping restores the method the wrapper was built around.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod();
            } else {
                return transformationMethod;
            }
        }

        private void applyFilters() {
            final InputFilter[] originalInputFilters = mTextView.getFilters();
            // Runs the array through filterInputs, so the current mEnabled flag decides whether
            // the emoji filter is added or removed.
            final InputFilter[] updatedInputFilters = filterInputs(originalInputFilters);
            mTextView.setFilters(updatedInputFilters);
        }

        private TransformationMethod wrapTransformation(final TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                // An existing wrapper is returned as is so it is never wrapped twice, and a
                // password transformation method is also returned without wrapping.
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else {
                return new EmojiTransformationMethod(transformationMethod);
            }
        }

        @Override
        InputFilter[] filterInputs(final InputFilter[] filters) {
            if (!mEnabled) {
                return removeEmojiFilters(filters);
            } else {
                return addEmojiFilter(filters);
            }
        }

        @Override
        void updateTransformation(final boolean updateMethodInstance) {
            // When false, nothing changes.
            if (updateMethodInstance) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // Set before the two calls below because selectTransformation and filterInputs both
            // read it.
            this.mEnabled = enabled;
            updateTransformationMethod();
            applyFilters();
        }

        /**
         * Changes only the flag, with no effect on the TextView; Disabled calls this while
         * EmojiCompat is unconfigured.
         */
        void setEnabledFlag(boolean enabled) {
            this.mEnabled = enabled;
        }

        void updateTransformationMethod() {
            final TransformationMethod transformationMethod = mTextView.getTransformationMethod();
            final TransformationMethod newTransformationMethod =
                    selectTransformation(transformationMethod);
            // Set even when the selected method is the same instance that was read.
            mTextView.setTransformationMethod(newTransformationMethod);
        }

        TransformationMethod selectTransformation(final TransformationMethod transformationMethod) {
            // Enabled wraps the current method; disabled unwraps it back to the one it wrapped.
            if (mEnabled) {
                return wrapTransformation(transformationMethod);
            } else {
                return unwrapTransformation(transformationMethod);
            }
        }
    }
}
