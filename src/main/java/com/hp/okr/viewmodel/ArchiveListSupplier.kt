package com.hp.okr.viewmodel

import androidx.lifecycle.u
import com.hp.common.model.entity.ArchiveModel

/**
 * Each call constructs a fresh u rather than returning a stored one.
 */
internal object ArchiveListSupplier : Function0<u<List<ArchiveModel>>> {
    override fun invoke(): u<List<ArchiveModel>> = u()
}
