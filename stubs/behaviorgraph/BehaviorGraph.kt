// Stand-in for the behavior graph library (package behaviorgraph), which no registry serves,
// written from its callers: its names are aliases of the renamed copy of the library that the tree
// holds in com.valsatec.behaviorgraph.
package behaviorgraph

typealias Graph = com.valsatec.behaviorgraph.Graph
typealias Extent<SubclassType> = com.valsatec.behaviorgraph.Extent<SubclassType>
typealias State<T> = com.valsatec.behaviorgraph.State<T>
