/*
 * Factory interface whose createHolder returns a new holder of the caller-chosen type.
 */
package com.sysavan.zhantoefl.widget.banner;

public interface ViewHolderCreator<Holder> {
    public Holder createHolder();
}
