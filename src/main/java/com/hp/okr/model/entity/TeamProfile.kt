package com.hp.okr.model.entity

import java.io.Serializable

/**
 * Team overview (risk warnings and target) shown on the team list. Every part may be absent.
 */
class TeamProfile : Serializable {
    var riskUserModel: RiskUserModel? = null
    var riskRoleModel: RiskRoleModel? = null
    var riskEnergyModel: RiskEnergyModelBean? = null
    var riskSexModel: RiskSexModel? = null
    var teamTargetModel: TeamTargetModel? = null

    /** Names of members who work too much (overwork) or have too little to do (free). */
    class RiskEnergyModelBean(val overwork: List<String>?, val free: List<String>?) : Serializable

    class RiskSexModel(val male: Int?, val female: Int?, val sexRisk: Boolean) : Serializable

    class RiskRoleModel(val earlyWaringModels: List<EarlyWaringModel>?) : Serializable

    /** One role: risk is set when the role has too few members (userCount). */
    class EarlyWaringModel(val name: String?, val userCount: Int?, val risk: Boolean) : Serializable

    class RiskUserModel(val currentUserCount: Int?) : Serializable

    class TeamTargetModel(val targetName: String?) : Serializable {
        fun getTarget(): String? = targetName
    }
}
