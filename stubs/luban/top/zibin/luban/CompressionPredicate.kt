// Stand-in for Luban's CompressionPredicate (top.zibin:Luban, not served here).
package top.zibin.luban

/** Decides per path whether the file is compressed (true) or handed back as it is (false). */
interface CompressionPredicate {
    fun apply(path: String): Boolean
}
