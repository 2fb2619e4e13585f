package tabs

import androidx.fragment.app.Fragment

class LookFragment : Fragment()
