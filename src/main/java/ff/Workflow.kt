package ff

/** A workflow of the flow SDK. */
class Workflow(val definition: WorkflowDefinition) {
    /** What a workflow is built from, by its identifier. */
    data class WorkflowDefinition(val identifier: String)
}
