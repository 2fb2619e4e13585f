/*
 * Passes every argument unchanged to SimpleTemplateLocalDataSource.filterTemplates and returns its
 * result, using the data source the caller supplies through the constructor.
 */
package simple.template

import com.fenvaro.template.editor.data.CommonIdData
import com.fenvaro.template.editor.data.TemplateModel

class SimpleTemplateRepository (
    private val simpleTemplateLocalDS: SimpleTemplateLocalDataSource
) {
    suspend fun getTemplates(data: List<TemplateModel>, list: List<Int>, currentId: Long, commonIds: List<CommonIdData>?): List<TemplateModel> {
        return simpleTemplateLocalDS.filterTemplates(data, list, currentId, commonIds)
    }
}
