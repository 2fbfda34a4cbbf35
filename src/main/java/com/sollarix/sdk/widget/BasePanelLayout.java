/*
 * Base class for the SDK's login panels built in code. The constructor creates one fixed-size
 * inner RelativeLayout, mLayout, sized in design pixels through Util.getInt, and the helpers add
 * titles, input groups, button rows and links to it. Subclasses place each new view by passing IDs
 * of earlier views as anchors, so every ID must be unique inside mLayout.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * 登录类界面的共同部分（同 FindPwdLayout 的做法）：固定大小的内层面板 mLayout（a8_login_dialog_bg），
 * 以及标题、输入框、按钮、链接。子控件都加到 mLayout 里，以便 RelativeLayout 规则在兄弟之间生效。
 */
abstract class BasePanelLayout extends RelativeLayout {

    protected Context mContext;
    protected RelativeLayout mLayout;

    BasePanelLayout(Context context, int width, int height) {
        super(context);
        mContext = context;
        mLayout = new RelativeLayout(context);
        // Width and height are design pixels; on a 1280x720 screen, 1060 by 420 becomes 707 by
        // 280.
        mLayout.setLayoutParams(new FrameLayout.LayoutParams(Util.getInt(context, width), Util.getInt(context, height)));
        mLayout.setBackgroundResource(Util.getDrawableId(context, "a8_login_dialog_bg"));
        addView(mLayout);
    }

    /** 标题：左上角，左、上、下各留 88 / 45 / 45 */
    protected void addTitle(int id, String titleName) {
        LoginTitle title = new LoginTitle(mContext);
        title.setTitle(Util.getString(mContext, titleName));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Util.getInt(mContext, 88);
        lp.topMargin = Util.getInt(mContext, 45);
        // RelativeLayout adds an anchor's bottom margin when it places a view BELOW that anchor,
        // so this margin sets the gap above the input group.
        lp.bottomMargin = Util.getInt(mContext, 45);
        title.setLayoutParams(lp);
        title.setId(id);
        mLayout.addView(title);
    }

    /** 邮箱（password 为 false）或密码输入行 */
    protected SdkEditText newEdit(int id, boolean password) {
        SdkEditText edit = new SdkEditText(mContext);
        edit.setId(id);
        edit.setHint(Util.getString(mContext, password ? "a8_login_pwd_hint" : "a8_login_email_hint"));
        edit.setLeftIcon(Util.getDrawableId(mContext, password ? "a8_login_pwd_icon" : "a8_login_title_user"));
        // The variation flag is ORed onto TYPE_CLASS_TEXT; the password variation makes the field
        // mask its characters.
        edit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        return edit;
    }

    /** 输入行组：在标题下方，与标题左对齐 */
    protected void addEdits(int id, int titleId, SdkEditText... edits) {
        LoginEditTexts group = new LoginEditTexts(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, titleId);
        // Aligning left with the title puts the group at the title's 88 design px left margin.
        lp.addRule(RelativeLayout.ALIGN_LEFT, titleId);
        group.setLayoutParams(lp);
        group.setId(id);
        for (SdkEditText edit : edits) {
            group.addSdkEditText(edit);
        }
        // Called only after every field has been added to the group.
        group.show();
        mLayout.addView(group);
    }

    protected Button newButton(int id, String textName, String bgName) {
        Button btn = new Button(mContext);
        btn.setId(id);
        btn.setBackgroundResource(Util.getDrawableId(mContext, bgName));
        btn.setText(Util.getStringId(mContext, textName));
        btn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
        btn.setTextSize(Util.getTextSize(mContext, 42));
        // Keeps the label as written in the resource instead of letting the theme upper-case it.
        btn.setAllCaps(false);
        btn.setPadding(0, 0, 0, 0);
        return btn;
    }

    /** 一行按钮，等宽平分，位于 belowId 下方，宽度与 alignId 相同 */
    protected LinearLayout addButtonRow(int id, int belowId, int alignId, Button... buttons) {
        LinearLayout row = new LinearLayout(mContext);
        // MATCH_PARENT combined with ALIGN_LEFT and ALIGN_RIGHT on alignId makes the row exactly
        // as wide as that view; the height is 104 design px.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 104));
        rlp.addRule(RelativeLayout.BELOW, belowId);
        rlp.addRule(RelativeLayout.ALIGN_LEFT, alignId);
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, alignId);
        rlp.topMargin = Util.getInt(mContext, 24);
        row.setLayoutParams(rlp);
        row.setId(id);
        for (int i = 0; i < buttons.length; i++) {
            // Zero width with weight 1 splits the row evenly: two buttons in an 884 design px row
            // with a 20 px gap get (884 - 20) / 2 = 432 each, before scaling.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = i > 0 ? Util.getInt(mContext, 20) : 0;
            row.addView(buttons[i], lp);
        }
        mLayout.addView(row);
        return row;
    }

    /** 带下划线的文字链接，靠右 */
    protected TextView addLink(int id, int belowId, int alignId, String textName) {
        TextView link = new TextView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.getInt(mContext, 60));
        lp.addRule(RelativeLayout.BELOW, belowId);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, alignId);
        lp.topMargin = Util.getInt(mContext, 50);
        link.setLayoutParams(lp);
        link.setId(id);
        // The resource text is wrapped in an HTML u tag to get the underline, so any markup
        // characters in the text are parsed as HTML as well.
        link.setText(Html.fromHtml("<u>" + Util.getString(mContext, textName) + "</u>"));
        link.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
        link.setTextSize(Util.getTextSize(mContext, 42));
        // With a fixed height of 60 design px, bottom gravity keeps the text on the bottom edge of
        // the link.
        link.setGravity(Gravity.BOTTOM);
        mLayout.addView(link);
        return link;
    }

    /** 同一个监听器挂到各个控件上 */
    protected void setClickListener(OnClickListener l, View... views) {
        for (View v : views) {
            // Callers tell the views apart by ID inside the shared listener.
            v.setOnClickListener(l);
        }
    }

    /** 链接被点时先变色，即使回调随即切换界面也有反馈 */
    protected void markLinkClicked(TextView link) {
        // Nothing here restores the normal color afterwards.
        link.setTextColor(Util.getColor(mContext, "a8_login_link_click"));
    }
}
