/*
 * Team screens' base, passing 2 and the title resource to GoActivity.
 */
package com.hp.team

import com.hp.common.ui.base.GoActivity
import com.hp.core.loading.BaseLoadingViewModel

abstract class TeamActivity<T : BaseLoadingViewModel>(titleRes: Int) :
    GoActivity<T>(2, titleRes) {
}
