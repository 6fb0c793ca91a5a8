/*
 * Superclass that gives repositories the current user, fetched on first access.
 */
package com.hp.task.approval

import com.hp.task.component.Navigator

open class BaseUserRepository{
    protected val userInfo by lazy {
        Navigator.getCurrentUser()
    }
}
