/*
 * Callback interface that receives an AWSConfig value through onAwsConfig.
 */
package app.data

import com.peldero.bfc.model.AWSConfig

interface AwsConfigListener {



    fun onAwsConfig(config: AWSConfig)

}
