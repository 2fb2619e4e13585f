package tabs

import androidx.fragment.app.Fragment

class MakeupFragment : Fragment()
