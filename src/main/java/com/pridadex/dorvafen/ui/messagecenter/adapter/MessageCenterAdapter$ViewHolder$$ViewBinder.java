/*
 * Connects a MessageCenterAdapter row holder to its views: bind finds the date and content text
 * views by id in the source and stores them in the holder, and unbind sets both fields back to
 * null.
 */
package com.pridadex.dorvafen.ui.messagecenter.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class MessageCenterAdapter$ViewHolder$$ViewBinder<T extends MessageCenterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>{

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tvMessageDate = finder.castView((View) finder.findRequiredView(source, R.id.tv_messageDate, "field 'tvMessageDate'"), R.id.tv_messageDate, "field 'tvMessageDate'");
    target.tvMessageContent = finder.castView((View) finder.findRequiredView(source, R.id.tv_message_content, "field 'tvMessageContent'"), R.id.tv_message_content, "field 'tvMessageContent'");
  }

  @Override
  public void unbind(T target) {
    target.tvMessageDate = null;
    target.tvMessageContent = null;
  }
}
