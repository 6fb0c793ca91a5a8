package com.hp.okr.widget.mention.span

/**
 * Marks an object that is set as a span over an "@name" mention, so the mention can be found in
 * the text again and treated as one unit.
 */
interface MentionMarker
