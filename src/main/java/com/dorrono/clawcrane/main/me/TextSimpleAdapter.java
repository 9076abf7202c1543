/*
 * RecyclerView adapter that shows each TextSimpleBean as a question and answer row built from the
 * item_faq layout, using the inflater and items list from BaseListAdapter.
 */
package com.dorrono.clawcrane.main.me;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.TextSimpleBean;

class TextSimpleAdapter extends BaseListAdapter<TextSimpleBean> {

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.item_faq, parent, false);
    return new FaqViewHolder(itemView);
  }

  /**
   * onCreateViewHolder ignores viewType and always returns a FaqViewHolder, so this cast always
   * holds; position must be a valid index into items.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((FaqViewHolder) holder).bind(items.get(position));
  }

  static class FaqViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.question)
    TextView question;

    @BindView(R.id.answer)
    TextView answer;

    public FaqViewHolder(View itemView) {
      super(itemView);
      // Views are looked up once per holder, so bind() only sets text and recycled rows reuse
      // them.
      ButterKnife.bind(this, itemView);
    }

    void bind(@NonNull TextSimpleBean bean) {
      question.setText(bean.getTitle());
      answer.setText(bean.getAnswer());
    }
  }
}
