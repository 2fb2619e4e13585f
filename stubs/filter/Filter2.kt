/* Stand-in: the FaceUnity render SDK's prop base under the name the AI prop (lanvino) uses. */
package filter

typealias Filter2 = prop.Filter2
