/*
 * Groups a team's risk sections into nullable, mutable slots that start empty and are filled one
 * by one. businessTargetModel is typed Any, so it accepts a value of any type.
 */
package com.hp.goalgo.model.entity

import java.io.Serializable

class TeamRiskModels : Serializable {
    var riskUserModel: RiskUserModel? = null
    var riskRoleModel: RiskRoleModel? = null
    var riskEnergyModel: RiskEnergyModel? = null
    var riskSexModel: RiskSexModel? = null
    var teamTargetModel: TeamTargetModel? = null
    var businessTargetModel: Any? = null

    class RiskEnergyModel(val energyTags: List<String>)

    class RiskSexModel(val sexLevel: Int)

    class RiskRoleModel(val roleList: List<Any>)

    class RiskUserModel(val riskLevel: Int)

    class TeamTargetModel(val targetName: String)
}
