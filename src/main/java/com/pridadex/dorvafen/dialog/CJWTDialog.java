/*
 * Wraps a CommonDialog built in the constructor, with the question as its title and the answer as
 * its message. The negative button calls Left(false) and the positive button calls Right(true).
 * Each button then closes the dialog, and a touch outside also closes it. A null callback still
 * lets both buttons close the dialog.
 */
package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.view.View;

import com.pridadex.dorvafen.R;

/**
 * 常见问题: one question of the help page with its answer; the user says whether it solved the problem
 * (left: not solved, right: solved).
 */
public class CJWTDialog {
    private final CommonDialog dialog;

    public interface CallBack {
        void Left(boolean solved);

        void Right(boolean solved);
    }

    public CJWTDialog(Context context, String question, String answer, final CallBack callBack) {
        dialog = new CommonDialog(context).builder()
                .setTitle(question)
                .setMsg(answer)
                .setNegativeButton(context.getString(R.string.question_not_solved), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.Left(false);
                        }
                    }
                })
                .setPositiveButton(context.getString(R.string.question_solved), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.Right(true);
                        }
                    }
                }, true)
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Both buttons are already set, so CommonDialog's show() adds no default button here.
     */
    public void showDialog() {
        dialog.showDialog();
    }
}
