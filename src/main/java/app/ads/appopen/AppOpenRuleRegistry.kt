/*
 * Builds a rule registry holding one AdmobAppOpenRule under the key 500 from getCacheLimit;
 * RuleFactory.create returns a registry that is already filled.
 */
package app.ads.appopen

import ads.rule.AbstractRuleRegistry
import ads.rule.RuleRegistry

class AppOpenRuleRegistry : AbstractRuleRegistry() {

    fun registerRules() {
        val rule = AdmobAppOpenRule()
        getRules()[rule.getCacheLimit()] = rule
    }

    class RuleFactory {
        fun create(): RuleRegistry = AppOpenRuleRegistry().apply { registerRules() }
    }

    companion object {
        fun getFactory() = RuleFactory()
    }
}
