/*
 * Wraps an Android Dialog in a chained builder for an alert with a title, a message or image, and
 * up to two text buttons. build() must run first, because it inflates the layout and creates the
 * views and the Dialog that almost every other setter uses. Setters fill in text and listeners and
 * record what was set in the has flags. show() passes those flags to updateButtons, which reveals
 * the chosen parts and adds a default title and a default dismissing button when none were set,
 * and then shows the dialog.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

public class NewAlertDialog {

  private Context context;
  private Dialog dialog;
  private LinearLayout layoutBg;
  private TextView titleText;
  private TextView messageText;
  private ImageView messageImage;
  private TextView posButton, negButton;
  /**
   * Read once in the constructor and used only by build() to size the background.
   */
  private Display display;
  /**
   * These flags are set true by their setters and never reset; show() reads them to pick
   * visibility and defaults.
   */
  private boolean hasTitle = false;
  private boolean hasMessage = false;
  private boolean hasPositive = false;
  private boolean hasNegative = false;

  public NewAlertDialog(Context context) {
    this.context = context;
    WindowManager windowManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();
  }

  /**
   * This method only ever switches views to VISIBLE, so anything build() hid stays hidden unless
   * its flag is set. With neither button set, the positive button gets default text and a listener
   * that just dismisses. That default replaces any text given through setPositiveText.
   */
  private void updateButtons() {
    if (!hasTitle && !hasMessage) {
      titleText.setText("提示");
      titleText.setVisibility(View.VISIBLE);
    }
    if (hasTitle) {
      titleText.setVisibility(View.VISIBLE);
    }
    if (hasMessage) {
      messageText.setVisibility(View.VISIBLE);
    }

    if (!hasPositive && !hasNegative) {
      posButton.setText("确定");
      posButton.setVisibility(View.VISIBLE);
      posButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
    }

    if (hasPositive && hasNegative) {
      posButton.setVisibility(View.VISIBLE);
      negButton.setVisibility(View.VISIBLE);
    }

    if (hasPositive && !hasNegative) {
      posButton.setVisibility(View.VISIBLE);
    }

    if (!hasPositive && hasNegative) {
      negButton.setVisibility(View.VISIBLE);
    }
  }

  public NewAlertDialog setTitleTextSize(float size) {
    titleText.setTextSize(size);
    return this;
  }

  public NewAlertDialog setPositiveEnabled(boolean enabled) {
    posButton.setEnabled(enabled);
    return this;
  }

  public NewAlertDialog centerMessage() {
    // The cast requires the message view's parent in the layout to be a RelativeLayout; any other
    // parent makes it throw ClassCastException.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    messageText.setLayoutParams(lp);
    return this;
  }
  public NewAlertDialog setTitleSingleLine(boolean isSingle) {
    titleText.setSingleLine(isSingle);
    return this;
  }

  public NewAlertDialog build() {
    View view = LayoutInflater.from(context).inflate(
        R.layout.new_view_alertdialog, null);

    // 获取自定义Dialog布局中的控件
    layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
    titleText = (TextView) view.findViewById(R.id.txt_title);
    // Title, message and both buttons start GONE, and updateButtons in show() reveals only the
    // configured ones.
    titleText.setVisibility(View.GONE);
    messageText = (TextView) view.findViewById(R.id.txt_msg);
    messageImage = (ImageView) view.findViewById(R.id.img_msg);
    messageText.setVisibility(View.GONE);
    negButton = (TextView) view.findViewById(R.id.btn_neg);
    negButton.setVisibility(View.GONE);
    posButton = (TextView) view.findViewById(R.id.btn_pos);
    posButton.setVisibility(View.GONE);

    // 定义Dialog布局和参数
    dialog = new Dialog(context, R.style.AlertDialogStyle);
    // After the content view is set, the background width is fixed at 85% of the display width
    // (1080 px gives 918 px), with wrap-content height.
    dialog.setContentView(view);

    // 调整dialog背景大小
    layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
        (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
    return this;
  }

  public NewAlertDialog setCanceledOnTouchOutside(boolean cancel) {
    dialog.setCanceledOnTouchOutside(cancel);
    return this;
  }

  /**
   * Does nothing before build() or for null or empty text. It leaves hasPositive false, so unless
   * a negative button was set, show() overwrites this text with the default.
   */
  public void setPositiveText(String text) {
    if (posButton != null && !TextUtils.isEmpty(text)) {
      posButton.setText(text);
    }
  }

  public void show() {
    updateButtons();

    // updateButtons has already run, but the dialog is shown only when a context was supplied.
    if (context != null) {
      dialog.show();
    }
  }

  /**
   * 设置标题
   */
  public NewAlertDialog setTitle(String title) {
    hasTitle = true;
    // Only the exact empty string is swapped for placeholder text; null goes straight to setText.
    if ("".equals(title)) {
      titleText.setText("标题");
    } else {
      titleText.setText(title);
    }
    return this;
  }

  /**
   * 设置消息内容
   */
  public NewAlertDialog setMessage(String emergency_msg) {
    hasMessage = true;
    if ("".equals(emergency_msg)) {
      messageText.setText("内容");
    } else {
      messageText.setText(emergency_msg);
    }
    return this;
  }

  public NewAlertDialog setMessageImage(int resId) {
    // Hides the text now, but if setMessage was also called, show() makes the text visible again
    // beside the image.
    messageText.setVisibility(View.GONE);
    messageImage.setVisibility(View.VISIBLE);
    messageImage.setImageResource(resId);
    return this;
  }

  public NewAlertDialog setMessageTextSize(float size) {
    messageText.setTextSize(size);
    return this;
  }

  public NewAlertDialog setMessageClickListener(final View.OnClickListener listener) {

    // A null listener leaves any earlier click behavior in place. Otherwise a click runs the
    // listener and then dismisses.
    if (listener != null) {
      messageText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onClick(v);
          dialog.dismiss();
        }
      });
    }
    return this;
  }

  public NewAlertDialog setOnDismissCallBack(final DismissCallBack callBack) {
    // Replaces any earlier dismiss listener. callBack is dereferenced on every dismissal, so it
    // must not be null.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        callBack.Dismiss();
      }
    });
    return this;
  }


  public void dismiss() {
    dialog.dismiss();
  }

  public boolean isShowing() {
    return dialog.isShowing();
  }

  public NewAlertDialog setCancelable(boolean cancelable) {
    dialog.setCancelable(cancelable);
    return this;
  }

  /**
   * 确定键监听器
   */
  public NewAlertDialog setPositiveButton(String positive_msg, final View.OnClickListener listener, boolean... isDiss) {
    // The button dismisses by default, and only an array of exactly one element overrides that. So
    // (text, l, false) keeps the dialog open, while (text, l) and (text, l, false, true) dismiss
    // it.
    boolean temp = true;
    if (isDiss != null) {
      if (isDiss.length == 1) {
        temp = isDiss[0];
      }
    }
    final boolean isDismiss = temp;

    hasPositive = true;
    if ("".equals(positive_msg)) {
      posButton.setText("确定");
    } else {
      posButton.setText(positive_msg);
    }
    posButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClick(v);
        }
        if (isDismiss) {
          dialog.dismiss();
        }
      }
    });
    return this;
  }

  /**
   * Unlike setNegativeButton, this gives null or empty text the default label, and its click only
   * dismisses.
   */
  public NewAlertDialog setNegativeText(String negative_msg) {
    hasNegative = true;
    if (TextUtils.isEmpty(negative_msg)) {
      negButton.setText("取消");
    } else {
      negButton.setText(negative_msg);
    }
    negButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    return this;
  }

  public void setNegativeTextColor(int color) {
    negButton.setTextColor(color);
  }

  /**
   * 取消键监听器
   */
  public NewAlertDialog setNegativeButton(String negative_msg, final View.OnClickListener listener) {
    hasNegative = true;
    if ("".equals(negative_msg)) {
      negButton.setText("取消");
    } else {
      negButton.setText(negative_msg);
    }
    // The listener, if any, runs before the dismiss.
    negButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClick(v);
        }
        dialog.dismiss();
      }
    });
    return this;
  }

  /**
   * 设置是否能点击 确定选项
   */
  public void setPositiveClickable(boolean b) {
    // Ignored before build(), when the button does not exist yet.
    if (posButton != null) {
      posButton.setClickable(b);
    }
  }

  /**
   * Dismiss() runs on every dismissal of the dialog, whatever caused it.
   */
  public interface DismissCallBack {
    void Dismiss();
  }
}
