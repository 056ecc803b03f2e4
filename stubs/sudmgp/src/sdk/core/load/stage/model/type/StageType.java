// Stand-in for the Sud MGP engine's loading stage names (sdk.core.load.stage.model.type.StageType).
package sdk.core.load.stage.model.type;

public enum StageType {
    GetMGInfo,
    LoadPackage
}
