/*
 * Declares an empty class with no members or behaviour.
 */
package com.app.developer.r.rechargecardscanner

class converting
