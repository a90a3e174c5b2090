/*
 * Reports whether every character is a digit; an empty string returns true.
 */
package Helpers

class BasicUtils {
    fun isNumber(message : String) : Boolean {
        for(i in 0 until message.length) {
            if(!Character.isDigit(message[i])) {
                return false
            }
        }
        return true
    }
}
