package br.com.alnevan.sign;

/**
 * Parâmetro de assinatura
 *
 */
public class ParametroAssinatura {

    /**
     * Plain mutable holder. No field is validated, so null values only surface when Sign uses
     * them.
     */
    private LocalChave localChave;
    private String pathChave;
    private String senhaCert;

    /**
     * Sign reads pathChave and senhaCert on every signing call, so setter changes take effect on
     * the next call.
     */
    public ParametroAssinatura(LocalChave localChave, String pathChave, String senhaCert) {
        this.localChave = localChave;
        this.pathChave = pathChave;
        this.senhaCert = senhaCert;
    }

    /**
     * Obter o local de obtenção da chave para assinatura
     *
     * @return localChave
     */
    public LocalChave getLocalChave() {
        return localChave;
    }

    /**
     * Definir o local de obtenção da chave para assinatura
     *
     * @param localChave
     */
    public void setLocalChave(LocalChave localChave) {
        this.localChave = localChave;
    }

    /**
     * Obter o caminho absoluto do certificado (Aplicavel apenas quando definido
     * ARQUIVO_JKS, ARQUIVO_PFX)
     *
     * @return pathChave
     */
    public String getPathChave() {
        return pathChave;
    }

    /**
     * Definir o caminho absoluto do certificado (Aplicavel apenas quando
     * definido ARQUIVO_JKS, ARQUIVO_PFX)
     *
     * @param pathChave
     */
    public void setPathChave(String pathChave) {
        this.pathChave = pathChave;
    }

    /**
     * Obter a senha de acesso do certificado
     *
     * @return senhaCert
     */
    public String getSenhaCert() {
        return senhaCert;
    }

    /**
     * Definir a senha de acesso do certificado
     *
     * @param senhaCert
     */
    public void setSenhaCert(String senhaCert) {
        // A null password makes Sign fail with NullPointerException, which assinar does not wrap.
        this.senhaCert = senhaCert;
    }

}
