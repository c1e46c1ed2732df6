package ff

/** A workflow of the flow SDK. */
class Workflow {
    /** What a workflow is built from. */
    class WorkflowDefinition
}
