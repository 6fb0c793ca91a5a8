/*
 * A private sender name, a priority and a severity level are settable only inside the class, and
 * together they decide equality, hash and text form.
 */
package com.hp.goalgo.model.entity

class SpareContent {

    private var sendUsername: String? = null
    var priority = 0
        private set
    var severityLevel: Int = 0
        private set

    override fun equals(p: Any?): Boolean {
        var r = false
        if (this === p) {
            r = true
        } else if (p is SpareContent) {
            if (sendUsername == p.sendUsername && priority == p.priority && severityLevel == p.severityLevel) {
                r = true
            }
        }
        return r
    }

    override fun hashCode(): Int {
        var result = 0
        // A null name counts as 0; e.g. null name, priority 2, severity 3 gives (0*31+2)*31+3 =
        // 65.
        result = (if (sendUsername != null) sendUsername.hashCode() else 0) * 31 + priority
        result = result * 31 + severityLevel
        return result
    }

    override fun toString(): String {
        // Labels severityLevel as severity_level in the output.
        return "SpareContent(sendUsername=${sendUsername
        }, priority=${priority
        }, severity_level=${severityLevel
        })"
    }
}
