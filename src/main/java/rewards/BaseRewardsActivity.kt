package rewards

import androidx.appcompat.app.AppCompatActivity

/** Base of the subscribe/credits screens. */
open class BaseRewardsActivity : AppCompatActivity()
