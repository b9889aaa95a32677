package com.veltefen.idocr.api;

import com.veltefen.idocr.sdk.bean.IdentityBean;

/**
 * Applied to records flagged "01"; no correction rule is known, so the bean is returned as it is.
 */
public class IdentityFixer {

    public static IdentityBean fix(IdentityBean bean) {
        return bean;
    }
}
