/*
 * Declares an empty class with no members or behavior.
 */
package com.hp.meeting.placeholder

class Placeholder {
}
