/*
 * Runs a feedback screen with a text box and two CircularProgressButtons whose progress value
 * doubles as their state. Submitting non-empty text plays a 1.5 s animation up to 99, then sends a
 * FeedbackCommitRequest; the reply sets the button to 100 or -1, shows a toast and a prompt whose
 * OK posts an "update content" notification. Cancel animates to 100 and then pops the back stack.
 * The inner InputLengthControler caps the text at 200 characters and keeps a remaining-count hint
 * current.
 */
package com.alrilia.colorformula.fragment;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.request.FeedbackCommitRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.FeedbackCommitResponse;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;
import com.valrolor.library.CircularProgressButton;

public class FeedbackFragment extends BaseFragment {

    private static final String TAG = FeedbackFragment.class.getName();

    private CircularProgressButton commit;
    private CircularProgressButton cancel;
    private EditText contentET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_feedback, container, false);

        commit = (CircularProgressButton) view.findViewById(R.id.feedback_formula_fragment_commit);
        commit.setIndeterminateProgressMode(true); // turn on indeterminate progress
        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Progress 0 means idle, 1 to 99 a submit in flight, 100 success and -1 failure;
                // taps in flight match neither branch and do nothing, while a tap in either end
                // state resets to 0 so the next tap can submit again.
                if (commit.getProgress() == 0) {
                    String content = contentET.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        AppUtils.toastShort(getActivity(), R.string.toast_message_feedback_content_is_empty);
                    } else {
                        simulateCommitProgress(content);
                    }
                } else if (commit.getProgress() == 100 || commit.getProgress() == -1) {
                    commit.setProgress(0);
                }
            }
        });

        cancel = (CircularProgressButton) view.findViewById(R.id.feedback_formula_fragment_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same progress scheme as submit: only a tap at 0 starts the exit animation.
                if (cancel.getProgress() == 0) {
                    simulateCancelProgress(cancel);
                } else if (cancel.getProgress() == 100 || cancel.getProgress() == -1) {
                    cancel.setProgress(0);
                }
            }
        });

        // The limit of 200 given to config replaces the controller's default of 140.
        InputLengthControler ilc = new InputLengthControler();
        contentET = (EditText) view.findViewById(R.id.feedback_formula_content_edit);
        TextView lengthHintView = (TextView) view.findViewById(R.id.length_hint_tv);
        ilc.config(contentET, 200, lengthHintView);
        return view;
    }

    private void simulateCommitProgress(final String content) {
        // Stopping at 99 keeps the button short of its success state until the server reply sets
        // 100 or -1.
        ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 99);
        widthAnimation.setDuration(1500);
        widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                commit.setProgress(value);
                // The int evaluator yields 1 + (int)(fraction × 98), which is 99 only at fraction
                // 1.0 (at 0.99 it gives 1 + 97 = 98), so the request is sent once, on the final
                // frame.
                if (99 == value) {
                    // submit feedback
                    commitFeedBack(content);
                }
            }
        });
        widthAnimation.start();
    }

    private void commitFeedBack(String content) {
        MsgLogger.e(TAG,"commit feedback");
        FeedbackCommitRequest request = new FeedbackCommitRequest(content);
        request.start(new APIResponseHandler<FeedbackCommitResponse>() {
            @Override
            public void handleResponse(FeedbackCommitResponse entity) {
                boolean isSuccess = entity.getResult();
                final int messageId;
                if (isSuccess) {
                    messageId = R.string.toast_message_feedback_success;
                    AppUtils.toastShort(getActivity(), messageId);
                    commit.setProgress(100);
                } else {
                    messageId = R.string.toast_message_feedback_failed;
                    AppUtils.toastShort(getActivity(), messageId);
                    commit.setProgress(-1);
                }

                // The reply can arrive after the fragment has left its activity; the prompt is
                // then skipped.
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_title_prompt)
                            .setMessage(messageId)
                            .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // notify Home update content
                                    NotificationCenter.getInstance().postNotification(new Notification("update content", new HomeFragment()));
                                }
                            }).create().show();
                }
            }

            @Override
            public void handleError(Long code, String message) {
                // A failed request ends in the same -1 state as a negative result, so one tap
                // resets the button.
                commit.setProgress(-1);
                ApiErrorHandler.handler(getActivity(), code);
            }
        });
    }

    private void simulateCancelProgress(final CircularProgressButton button) {
        // Unlike commit, this runs to 100 and leaves the screen on that last frame, unless the
        // screen was already left meanwhile.
        ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 100);
        widthAnimation.setDuration(1500);
        widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Here the evaluator yields 1 + (int)(fraction × 99), so 100 appears only on the
                // last frame and the back stack is popped at most once per animation.
                Integer value = (Integer) animation.getAnimatedValue();
                button.setProgress(value);
                if (100 == value && isAdded()) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        widthAnimation.start();
    }

    /**
     * An inner, non-static class, so the watcher can reach the fragment's getActivity for its
     * toast.
     */
    class InputLengthControler {

        /**
         * Both templates take one number through %s: the remaining count or the limit.
         */
        private final String hint_remain_count = "您还可以输入%s字";
        private final String hint_max_length_msg = "最多只能输入%s字";

        private int MAX_LENGTH = 140;

        private EditText mEditText;
        private TextView mHintTextView;


        /**
         * Has to run before typing starts: it registers the watcher and shows the full limit as
         * the first remaining count.
         */
        public void config(EditText inputBox, int maxLength, TextView lengthHintView) {
            this.MAX_LENGTH = maxLength;
            this.mEditText = inputBox;
            this.mHintTextView = lengthHintView;
            this.mEditText.addTextChangedListener(watcher);
            updateLengthHint(MAX_LENGTH);
        }

        /**
         * Clamps the count into 0..MAX_LENGTH before formatting, so for example -5 is shown as 0.
         */
        private void updateLengthHint(int enableCount) {
            if (enableCount < 0) {
                enableCount = 0;
            } else if (enableCount > MAX_LENGTH) {
                enableCount = MAX_LENGTH;
            }

            mHintTextView.setText(String.format(hint_remain_count, enableCount));
        }

        private TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a limit of 200, pasting up to 205 characters keeps the first 200, moves the
                // cursor to the end and toasts the limit. setText fires this watcher again; that
                // pass sees 200, skips truncation and shows 0 remaining.
                if (mEditText.getText().length() > MAX_LENGTH) {
                    String str = mEditText.getText().toString();
                    if (str != null && str.length() > 10) {
                        str = str.substring(0, MAX_LENGTH);
                        mEditText.setText(str);
                        mEditText.setSelection(str.length());
                    }

                    AppUtils.toastShort(getActivity(), String.format(hint_max_length_msg, MAX_LENGTH));
                }

                // Remaining is the limit minus the current length, e.g. 37 characters leaves 163;
                // empty text leaves the full limit.
                int enableCount = MAX_LENGTH;
                Editable curContent = mEditText.getText();
                if (curContent != null && curContent.length() > 0) {
                    enableCount = MAX_LENGTH - curContent.length();
                }
                updateLengthHint(enableCount);
            }
        };
    }
}
