/*
 * Shows a reply bottom sheet bound to the fragment's presenter, where a location click scrolls the
 * chat to the message.
 */
package com.hp.okr.ui.im

class ShowSelectionDialogAction(private val fragment: MultiChatFragment) : () -> Unit {
    override fun invoke() {
        val dialog = ReplyBottomSheetDialog.newInstance(fragment.requireActivity(), fragment.getPresenter())
        dialog.setOnLocationClick { fragment.bridgeScrollToMessage() }
        dialog.show(fragment.getChildFragmentManager(), null)
    }
}
