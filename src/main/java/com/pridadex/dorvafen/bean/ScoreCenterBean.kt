/*
 * Holds a member's score record as read-only properties: the current, old and new scores, level
 * and experience, base point amounts for each scoring action, usage flags and counters, and three
 * timestamps. Setters are private, so outside code only reads these values. Numbers default to
 * zero and strings to empty.
 */
package com.pridadex.dorvafen.bean

import java.io.Serializable

class ScoreCenterBean : Serializable {
    var id: Int = 0
        private set
    var memberId: Int = 0
        private set
    var score: Int = 0
        private set
    var oldScore: Int = 0
        private set
    var newScore: Int = 0
        private set
    var isDelete: Int = 0
        private set
    var level: Int = 0
        private set
    var exp: Int = 0
        private set
    var baseOrderScore: Int = 0
        private set
    var baseFirstOrderScore: Int = 0
        private set
    var baseAppraiseScore: Int = 0
        private set
    var baseChargeScore: Int = 0
        private set
    var baseFirstShortOrderScore: Int = 0
        private set
    var baseFirstTimeOrderScore: Int = 0
        private set
    var baseChargeMaxCount: Int = 0
        private set
    var baseUsedFirstShortOrder: Int = 0
        private set
    var baseUsedFirstTimeOrder: Int = 0
        private set
    var continuousCount: Int = 0
        private set
    /**
     * The timestamps are plain strings that start empty, and this class does no date parsing or
     * format checking on them.
     */
    var createTime = ""
        private set
    var signTime = ""
        private set
    var updateTime = ""
        private set
}
