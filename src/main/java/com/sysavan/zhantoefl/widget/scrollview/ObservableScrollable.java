/*
 * Lets a scroll view take one OnScrollChangedCallback; both scroll views here implement it.
 */
package com.sysavan.zhantoefl.widget.scrollview;

public interface ObservableScrollable {

    public void setOnScrollChangedCallback(final OnScrollChangedCallback callback);
}
