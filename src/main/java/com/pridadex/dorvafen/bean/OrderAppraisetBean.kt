/*
 * Holds one order appraisal as read-only properties: user, operator and order identifiers, the
 * order type, and four float ratings. All start at zero, and only this class can set them.
 */
package com.pridadex.dorvafen.bean

import java.io.Serializable

class OrderAppraisetBean : Serializable {
    var id: Int = 0
        private set
    var userId: Int = 0
        private set
    var operatorId: Int = 0
        private set
    var orderId: Int = 0
        private set
    var orderType: Int = 0
        private set
    var appOperator: Float = 0f
        private set
    var carConditionHygiene: Float = 0f
        private set
    var pricePromotion: Float = 0f
        private set
    var takeReturn: Float = 0f
        private set
}
