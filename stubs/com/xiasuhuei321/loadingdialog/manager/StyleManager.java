// Stand-in for the loading-dialog library's StyleManager: the global style that
// LoadingDialog.initStyle applies to every LoadingDialog built afterwards.
package com.xiasuhuei321.loadingdialog.manager;

public class StyleManager {

    private int contentSize = -1;
    private boolean intercept;

    /**
     * Success/fail animation switch; this stand-in shows no such animation, so it changes nothing.
     */
    public StyleManager Anim(boolean anim) {
        return this;
    }

    /**
     * Repeat count of the success/fail animation; like Anim, it changes nothing here.
     */
    public StyleManager repeatTime(int repeatTime) {
        return this;
    }

    /**
     * Text size in sp; -1 keeps the default size.
     */
    public StyleManager contentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    /**
     * true: the back key does not close the dialog.
     */
    public StyleManager intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public int getContentSize() {
        return contentSize;
    }

    public boolean isIntercept() {
        return intercept;
    }
}
