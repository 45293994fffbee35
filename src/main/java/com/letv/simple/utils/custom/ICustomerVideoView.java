/*
 * Lets callers reach the UI controller behind a customized video view.
 */
package com.letv.simple.utils.custom;

import com.lecloud.skin.ui.ILetvUICon;

public interface ICustomerVideoView {
    ILetvUICon getLetvUICon();
}
