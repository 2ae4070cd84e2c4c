/*
 * Holds the PolicyService that the four URL fetch use cases share.
 */
package app.moretab

import com.peldero.bfc.service.PolicyService

class MoreTabModel(val policyService: PolicyService)
