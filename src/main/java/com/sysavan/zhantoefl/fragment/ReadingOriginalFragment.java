package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.markdown.ReadingOriginParser;

/**
 * Shows a reading passage as markdown, hiding the view when there is no text.
 */
public class ReadingOriginalFragment extends BaseFragment {

  private MarkdownView tvOriginalContent;
  private String originalContent;

  public ReadingOriginalFragment() {
  }

  /**
   * The text is held in a field, not in arguments, so it is not kept if the system recreates the
   * fragment.
   */
  public static ReadingOriginalFragment newInstance(String originalContent) {
    ReadingOriginalFragment fragment = new ReadingOriginalFragment();
    fragment.originalContent = originalContent;

    return fragment;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
    // initViews must run first so the view field exists when the content is set.
    processOriginlData();
  }

  private void initViews() {
    tvOriginalContent = (MarkdownView) getViewById(R.id.tv_original_content);
  }

  @Override protected int getContentResId() {
    return R.layout.fragment_reading_original;
  }

  /**
   * May be called before the view is made, when tvOriginalContent is still null.
   */
  public void setOriginlData(String originalContent) {
    this.originalContent = originalContent;
    processOriginlData();
  }

  private void processOriginlData() {
    if (TextUtils.isEmpty(originalContent)) {
      tvOriginalContent.setVisibility(View.GONE);
    } else {
      // The passage is turned into markdown by ReadingOriginParser before display.
      String content = ReadingOriginParser.parse(originalContent);

      tvOriginalContent.loadMaterialMdStyle(content);
      tvOriginalContent.setVisibility(View.VISIBLE);
    }
  }
}
