CREATE TABLE IF NOT EXISTS cadmesas (
    id_mesa INT PRIMARY KEY AUTO_INCREMENT,
    nome VARCHAR(50) NOT NULL
);

CREATE TABLE IF NOT EXISTS cadsecao (
    codsecao INT PRIMARY KEY AUTO_INCREMENT,
    secao VARCHAR(60) NOT NULL
);

CREATE TABLE IF NOT EXISTS cadprod (
    codprod INT PRIMARY KEY AUTO_INCREMENT,
    codsecao INT NOT NULL,
    descricao VARCHAR(100) NOT NULL,
    punit DECIMAL(10,2) NOT NULL
);

CREATE TABLE IF NOT EXISTS cadcliente (
    codcli INT PRIMARY KEY AUTO_INCREMENT,
    cliente VARCHAR(100) NOT NULL,
    endereco VARCHAR(100),
    numero VARCHAR(20),
    complemento VARCHAR(100),
    profissao VARCHAR(60),
    tel1 VARCHAR(30)
);

-- id_pedido: "<id do atendente> - <timestamp>"; conclusao: A aberto, N novo, S concluido, C cancelado;
-- fk_mesa -1: sem mesa
CREATE TABLE IF NOT EXISTS cadpedidos (
    id_pedido VARCHAR(60) PRIMARY KEY,
    atendente_pedido INT NOT NULL,
    conclusao CHAR(1) NOT NULL DEFAULT 'A',
    fk_mesa INT NOT NULL DEFAULT -1,
    fk_cliente INT NOT NULL DEFAULT 0,
    cliente VARCHAR(100),
    data_pedido DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS caditenspedidos (
    id_item_pedido INT PRIMARY KEY AUTO_INCREMENT,
    fk_produto INT NOT NULL,
    fk_pedido VARCHAR(60) NOT NULL,
    quantidade INT NOT NULL
);
