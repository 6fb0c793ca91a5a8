package com.hp.common.util2

/**
 * Utility for converting between HTML-encoded strings and plain text.
 */
object HtmlEscaper {
    /**
     * Unescape HTML-encoded characters in the input string.
     * Converts common HTML entities back to plain text.
     *
     * Examples:
     * - "&amp;" -> "&"
     * - "&lt;" -> "<"
     * - "&gt;" -> ">"
     * - "&quot;" -> "\""
     * - "&nbsp;" -> " "
     * - "<br>" -> "\n"
     * - "&apos;" -> "'"
     *
     * @param str The HTML-encoded string.
     * @return The unescaped string. Returns "" if input is null or empty.
     */
    fun unescapeHtml(str: String?): String {
        if (str.isNullOrEmpty()) return ""
        // Only the exact lowercase "<br>" becomes a newline. Forms such as "<br/>" are left as
        // they are.
        return str
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&nbsp;", " ")
            .replace("<br>", "\n")
            .replace("&apos;", "'")
    }

    /**
     * Escapes HTML-sensitive characters in a plain text string.
     *
     * Converts:
     * - "&" → "&amp;"
     * - "<" → "&lt;"
     * - ">" → "&gt;"
     * - "\"" → "&quot;"
     * - " " → "&nbsp;"
     * - "\n" → "<br>"
     * - "'" → "&apos;"
     *
     * @param input A plain text string that may contain HTML characters.
     * @return The escaped string. Returns "" if input is null or empty.
     */
    fun escapeHtml(input: String?): String {
        if (input.isNullOrEmpty()) return ""
        // "&" must be replaced first. Otherwise the "&" in each entity added below would be
        // escaped again, turning "<" into "&amp;lt;".
        return input
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace(" ", "&nbsp;")
            .replace("\n", "<br>")
            .replace("'", "&apos;")
    }
}
