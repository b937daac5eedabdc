/*
 * Handles the answer from the seeker form's confirm dialog. Confirming validates and collects the
 * input, then starts one of two numbered tasks when there is something to save, or just finishes.
 * Cancelling finishes too, returning RESULT_OK with a CHANGED flag when formChanged is set.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;

import com.dialog.ConfirmDialog;
import com.lc.youhuoer.ItemState;
import com.garbera.common.intent.extra.ExtraKeyResolver;

class SeekerFormConfirmListener implements ConfirmDialog.ConfirmListener {
    final SeekerFormFragment fragment;

    SeekerFormConfirmListener(SeekerFormFragment seekerFormFragment) {
        this.fragment = seekerFormFragment;
    }

    @Override
    public void onDialogResult(boolean result) {
        if(result) {
            // Invalid input returns without finishing, so the fragment stays open.
            if(fragment.validateInput()) {
                // collect input
                fragment.collectInput();
                // With no form, or no edits and no pending avatar, there is nothing to save.
                if(fragment.seekerForm != null &&
                        (fragment.seekerForm.hasChange() || fragment.pendingAvatar != null)) {
                    // A pending avatar with needsUpload false still takes task 2.
                    if (fragment.pendingAvatar != null && fragment.pendingAvatar.needsUpload) {
                        fragment.startTask(1);
                    } else {
                        fragment.startTask(2);
                    }
                } else {
                    fragment.finish();
                }
            }
        } else {
            // Even on cancel, an earlier change is reported to the caller.
            if(fragment.formChanged) {
                final Intent ir = new Intent();
                ir.putExtra(ExtraKeyResolver.resolve(ItemState.CHANGED), true);
                fragment.finishWithResult(Activity.RESULT_OK, ir);
            } else {
                fragment.finish();
            }
        }
    }
}
