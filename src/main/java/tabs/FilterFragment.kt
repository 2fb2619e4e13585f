package tabs

import androidx.fragment.app.Fragment

class FilterFragment : Fragment()
