// Stand-in for the Sud MGP engine's download request kinds (sdk.core.load.request.type.LoadRequestType).
package sdk.core.load.request.type;

public enum LoadRequestType {
    LoadMGPackageGamePackage
}
