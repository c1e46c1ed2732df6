/*
 * Bundles a workflow definition with checkpoint identifier, custom variables and optional flow
 * presenter.
 */
package checkpoint

import ff.Workflow

internal class WorkflowCheckpoint(
    val workflow: Workflow.WorkflowDefinition,
    val checkpointIdentifier: String,
    val customVariables: Map<String, Any?>,
    val flow: FlowErrorPresenter?,
)
