// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs; the served one needs the
// unserved support library): which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
